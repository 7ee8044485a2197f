package geometry.presentation;

/**
 * What the formula list shows of one task besides its title: its icon, and whether the task belongs
 * to the paid part of the solver.
 */
public class TaskInfo
{
	private final int image;
	private final boolean pro;

	/**
	 * Image 0 is what a type with no catalogue row gets.
	 */
	public TaskInfo(int image, boolean pro)
	{
		this.image = image;
		this.pro = pro;
	}

	public int getImage()
	{
		return image;
	}

	public boolean isPro()
	{
		return pro;
	}
}
