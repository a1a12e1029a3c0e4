/*
 * Walks a target's class and its superclasses. For each class marked Injectable, it sets the
 * InjectView fields to views found by id under a root and binds the OnClick methods as click
 * listeners on their views. Unmarked classes are skipped, but their superclasses are still
 * checked.
 */
package com.garmerex.gdpc.lib.util;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets annotated view fields and click methods of an {@link Injectable} class from a view tree.
 */
public class Views
{
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Injectable
	{
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface InjectView
	{
		int value();
	}

	/**
	 * Binds a method to clicks on the view with the given id. Without one, the id is named after
	 * the method: onSetupWelcomeContinueButtonClick binds to setupWelcomeContinueButton.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface OnClick
	{
		int value() default View.NO_ID;
	}

	public static void inject(final Object target, View root)
	{
		// Only the members a marked class declares itself are seen. Marking a subclass therefore
		// does not reach the fields or methods of an unmarked parent.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
		{
			if (!type.isAnnotationPresent(Injectable.class))
			{
				continue;
			}

			for (Field field : type.getDeclaredFields())
			{
				InjectView injectView = field.getAnnotation(InjectView.class);
				if (injectView != null)
				{
					field.setAccessible(true);
					try
					{
						// findViewById gives null when no view has the id, and the field is then
						// set to null.
						field.set(target, root.findViewById(injectView.value()));
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			}

			for (final Method method : type.getDeclaredMethods())
			{
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null)
				{
					int id = onClick.value();
					if (id == View.NO_ID)
					{
						// Strips a leading on and a trailing Click, lowercases the first letter,
						// and looks the result up as an id resource in the root's package.
						// getIdentifier gives 0 for a name that is not found.
						String name = method.getName().replaceFirst("^on", "").replaceFirst("Click$", "");
						name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
						id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
					}

					root.findViewById(id).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							try
							{
								// The clicked view is passed as the only argument, so an OnClick
								// method must take exactly one View parameter. Any other signature
								// fails with IllegalStateException when the view is clicked.
								method.invoke(target, view);
							}
							catch (ReflectiveOperationException e)
							{
								throw new IllegalStateException(e);
							}
						}
					});
				}
			}
		}
	}
}
