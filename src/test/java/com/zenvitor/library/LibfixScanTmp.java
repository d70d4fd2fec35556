package com.zenvitor.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.nio.file.*;
import java.util.*;

/** Temporary scan by libfix (deleted before the report). */
@RunWith(RobolectricTestRunner.class)
public class LibfixScanTmp {
	@Test
	public void scan() throws Exception {
		Context ctx = Robolectric.setupActivity(android.app.Activity.class);
		PrintStream out = new PrintStream(new FileOutputStream("/tmp/libfix/scan.txt"));
		PrintStream err = System.err;
		for (String line : Files.readAllLines(Paths.get("/tmp/libfix/lookups.txt"))) {
			String[] p = line.split(" ", 4);
			String cls = p[1];
			Map<Integer, View> found = new HashMap<>();
			Set<String> allIds = new TreeSet<>();
			if (!p[2].equals("-"))
				for (String lay : p[2].split(",")) {
					int id = ctx.getResources().getIdentifier(lay, "layout", ctx.getPackageName());
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					System.setErr(new PrintStream(buf));
					try {
						View v = LayoutInflater.from(ctx).inflate(id, null);
						collect(v, found, allIds, ctx);
					} catch (Throwable t) {
						out.println("INFLATE-FAIL " + cls + " " + lay + " " + t);
					} finally {
						System.setErr(err);
					}
					if (buf.size() > 0)
						out.println("STDERR " + cls + " " + lay + " " + buf.toString());
				}
			Set<String> used = new TreeSet<>();
			if (!p[3].equals("-"))
				for (String kv : p[3].split(" ")) {
					String[] a = kv.split("=");
					used.add(a[0]);
					int id = ctx.getResources().getIdentifier(a[0], "id", ctx.getPackageName());
					View v = found.get(id);
					if (v == null) {
						out.println("MISSING " + cls + " " + a[0] + " (" + a[1] + ")");
						continue;
					}
					try {
						Class<?> c = Class.forName(a[1], false, getClass().getClassLoader());
						if (!c.isInstance(v))
							out.println("TYPE " + cls + " " + a[0] + " is " + v.getClass().getName() + " want " + a[1]);
					} catch (ClassNotFoundException e) {
						out.println("NOCLASS " + cls + " " + a[1]);
					}
				}
			allIds.removeAll(used);
			if (!allIds.isEmpty())
				out.println("EXTRA " + cls + " " + p[2] + " " + allIds);
		}
		out.close();
	}

	private static void collect(View v, Map<Integer, View> found, Set<String> names, Context ctx) {
		if (v.getId() != View.NO_ID) {
			found.put(v.getId(), v);
			try {
				names.add(ctx.getResources().getResourceEntryName(v.getId()));
			} catch (Exception e) {
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), found, names, ctx);
	}
}
