package geometry.presentation;

import android.content.Context;

import app.config.Product;
import app.geometry5.ShapeCatalog;
import app.search.EntryKind;
import app.search.SearchEntry;
import app.triangle2.ShapeType;

/**
 * Task facts for the formula list, read from the geometry catalogue (app.geometry5.ShapeCatalog):
 * the row of the task gives its icon and marks it when it is a paid task that is not bought. A type
 * with no row there (no task of its own) gets no icon. The task screen itself is built by
 * app.task2.FigureFactory.createPage.
 */
public class TaskFactory
{
	public static TaskInfo getTaskInfo(ShapeType type, Context context)
	{
		// A fresh catalogue is built and scanned on each call. The first Executive row whose key
		// equals the type's ordinal wins.
		for (SearchEntry entry : new ShapeCatalog(null, Product.GeometrySolver).getEntries())
		{
			if (entry.getKind() == EntryKind.Executive && entry.getKey() == type.ordinal())
				return new TaskInfo(entry.getWeight(), entry.isSelected());
		}
		// With no matching row the result is icon 0 and not marked paid.
		return new TaskInfo(0, false);
	}
}
