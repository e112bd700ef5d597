/*
 * The button's click toggles menuOpen through showMenu, which sets every item view and the
 * optional parentBlurView visible or gone together. Items are plain child views of this
 * FrameLayout, each anchored to the bottom-end corner and pushed outward by margins. Their
 * positions therefore come from AddMenuItem alone, and each add recomputes them for every item.
 * Sizes are given in dp and converted to pixels by dp.
 */
package com.zendavex.salangpur.androidarcmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavex.salangpur.R;

import java.util.ArrayList;

/**
 * A round menu button at the bottom-right corner. A tap fans the added items on a quarter circle
 * up-left of it and shows the parent blur view; a second tap closes it again.
 */
public class GFloatingMenu extends FrameLayout {

    /**
     * Dimensions in dp. Before the clamp to zero, RADIUS_DP is the distance from the button's
     * centre to each item's centre.
     */
    private static final int BUTTON_DP = 56, ITEM_WIDTH_DP = 68, ITEM_HEIGHT_DP = 64, RADIUS_DP = 200;

    private final ImageView button;
    private final ArrayList<GFloatingMenuItem> items = new ArrayList<>();
    private View parentBlurView;
    private boolean menuOpen = false;

    public interface OnItemClickListener {
        void onItemClick(GFloatingMenuItem item);
    }

    public static class ItemInfo {
        public Bitmap icon;
        public String text;
    }

    /**
     * One menu entry: its icon and label, shown as a small icon over its label.
     */
    public class GFloatingMenuItem {
        private final ItemInfo itemInfo = new ItemInfo();
        private final LinearLayout view;

        GFloatingMenuItem(Bitmap icon, String text, final OnItemClickListener listener) {
            itemInfo.icon = icon;
            itemInfo.text = text;
            view = new LinearLayout(getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setContentDescription(text);
            // Items start hidden, and showMenu is the only place that reveals them. An item added
            // while the menu is open stays hidden until the next toggle.
            view.setVisibility(GONE);
            ImageView ivIcon = new ImageView(getContext());
            ivIcon.setImageBitmap(icon);
            view.addView(ivIcon, new LinearLayout.LayoutParams(dp(32), dp(32)));
            TextView tvLabel = new TextView(getContext());
            tvLabel.setText(text);
            tvLabel.setTextSize(10);
            tvLabel.setMaxLines(2);
            tvLabel.setGravity(Gravity.CENTER);
            tvLabel.setTextColor(getResources().getColor(R.color.white));
            tvLabel.setBackgroundResource(R.color.caption_bg);
            view.addView(tvLabel);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only reports the item. The menu stays open unless the listener calls
                    // closeMenu.
                    if (listener != null) {
                        listener.onItemClick(GFloatingMenuItem.this);
                    }
                }
            });
        }

        public ItemInfo getItemInfo() {
            return itemInfo;
        }
    }

    public GFloatingMenu(Context context) {
        this(context, null);
    }

    public GFloatingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new ImageView(context);
        button.setId(R.id.floating_menu_button);
        button.setImageResource(R.drawable.floating_menu_button);
        button.setContentDescription(context.getString(R.string.floating_menu));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(!menuOpen);
            }
        });
        addView(button, new LayoutParams(dp(BUTTON_DP), dp(BUTTON_DP), Gravity.BOTTOM | Gravity.END));
    }

    public void setParentBlurView(View view) {
        parentBlurView = view;
    }

    /**
     * Adds an item and spreads all items evenly from left of the button (first) to above it (last).
     */
    public void AddMenuItem(Bitmap icon, String label, OnItemClickListener listener) {
        GFloatingMenuItem item = new GFloatingMenuItem(icon, label, listener);
        items.add(item);
        addView(item.view);
        for (int i = 0; i < items.size(); i++) {
            // Example with three items: the angles are 0, π/4 and π/2. The first item gets
            // marginEnd 28 - 34 + 200 = 194 dp and bottomMargin 28 - 32 + 0 = -4, which is clamped
            // to 0. The middle item gets about 135 dp and 137 dp. The last item sits straight
            // above the button, at bottom 196 dp. A single item goes at π/4.
            double angle = items.size() == 1 ? Math.PI / 4 : Math.PI / 2 * i / (items.size() - 1);
            LayoutParams params = new LayoutParams(dp(ITEM_WIDTH_DP), dp(ITEM_HEIGHT_DP), Gravity.BOTTOM | Gravity.END);
            // The integer halves are exact here (28, 34 and 32). Math.max stops a negative offset
            // from pushing an item past the corner.
            params.setMarginEnd(Math.max(0, dp(BUTTON_DP / 2 - ITEM_WIDTH_DP / 2 + RADIUS_DP * Math.cos(angle))));
            params.bottomMargin = Math.max(0, dp(BUTTON_DP / 2 - ITEM_HEIGHT_DP / 2 + RADIUS_DP * Math.sin(angle)));
            items.get(i).view.setLayoutParams(params);
        }
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public void closeMenu() {
        showMenu(false);
    }

    private void showMenu(boolean open) {
        // Set before the loop so that isMenuOpen and the next button tap see the new state.
        menuOpen = open;
        for (GFloatingMenuItem item : items) {
            item.view.setVisibility(open ? VISIBLE : GONE);
        }
        if (parentBlurView != null) {
            parentBlurView.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /**
     * Truncates toward zero: at density 2.0, 135.4 dp becomes 270 px. A negative input stays
     * negative, and the callers clamp it.
     */
    private int dp(double value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
