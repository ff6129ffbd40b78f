/*
 * Keeps chosen views above their siblings in one shared container. Present marks a view with a Tag
 * and Dismiss clears the mark; each call then reorders the container on its UI thread. Nothing is
 * reordered until SetContainer supplies the container.
 */
package com.solsatra.glads;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TopLayer
{
	static ViewGroup container = null;

	static public void Dismiss(View view)
	{
		view.setTag(null);
		Refresh();
	}

	static public void Present(View view)
	{
		view.setTag(new Tag());
		Refresh();
	}

	static void Refresh()
	{
		if (container != null)
		{
			container.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Tagged children are collected first because bringToFront moves a child to
					// the end, which would shift the indexes during the scan; the raised views
					// keep their relative order.
					ArrayList<View> views = new ArrayList<View>();

					for (int i = 0; i < container.getChildCount(); i++)
					{
						View child = container.getChildAt(i);
						if (child.getTag() instanceof Tag)
							views.add(child);
					}

					// bring to front
					for (View v : views)
						v.bringToFront();
				}
			});
		}
	}

	static public void SetContainer(ViewGroup view)
	{
		container = view;
		container.setOnHierarchyChangeListener(new HierarchyChangeListener());
	}

	// marks a view to keep on top
	static class Tag
	{
	}

	// a child added later would cover the marked views
	static class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener
	{
		@Override
		public void onChildViewAdded(View parent, View child)
		{
			Refresh();
		}

		@Override
		public void onChildViewRemoved(View parent, View child)
		{
		}
	}
}
