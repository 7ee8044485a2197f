package library.util;

/**
 * Another app of the maker, as the About screen lists it: name, package and icon.
 */
public class AppInfo
{
	private String name;
	private String packageName;
	private int iconResource;

	/**
	 * All three values are fixed at construction, since there are no setters.
	 */
	public AppInfo(String name, String packageName, int iconResource)
	{
		this.name=name;
		this.packageName=packageName;
		this.iconResource=iconResource;
	}

	public String getName()
	{
		return name;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public int getIconResource()
	{
		return iconResource;
	}
}
