/*
 * Walks a view tree depth first, clearing backgrounds and image drawables and then detaching
 * children, so the tree no longer holds its drawables.
 */
package com.ixrorio.hsp.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public final class ViewRecycleUtil {

    private ViewRecycleUtil() {
    }

    /** drops the drawables of root and of all views under it, and empties its groups */
    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        root.setBackground(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so its children have their drawables cleared
            // but stay attached.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
    }
}
