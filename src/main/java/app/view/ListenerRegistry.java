/*
 * Collects Shape objects in a list that is created on the first add; clearing before any add does
 * nothing.
 */
package app.view;

import app.draw.shape.Shape;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {


	private List<Shape> listeners;

	public void addListener(Shape listener)
	{
		if (listeners == null)
		{
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	public void clearListeners()
	{
		if(listeners !=null)
		{listeners.clear();}
	}




}
