// Stand-in for the maker's framework library: an Activity that fills its @ViewInject fields
// after setContentView(int), wires their click methods, then calls initTitleView().
package com.zuoyi.afinal;

import android.app.Activity;
import android.view.View;

import com.zuoyi.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
		initTitleView();
	}

	public void initTitleView() {
	}

	public void titlleOnClick(View v) {
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != null && c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot inject " + field, e);
				}
				if (view != null && inject.click().length() > 0) {
					view.setOnClickListener(new ClickListener(this, inject.click()));
				}
			}
		}
	}

	private static class ClickListener implements View.OnClickListener {
		private final Object target;
		private final Method method;

		ClickListener(Object target, String name) {
			this.target = target;
			try {
				this.method = target.getClass().getMethod(name, View.class);
				this.method.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException("no public method " + name + "(View) in " + target.getClass().getName(), e);
			}
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(target, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new IllegalStateException(cause);
			}
		}
	}
}
