package com.mcxtzhang.layoutmanager;

public final class R {
	public static final class attr {
		public static final int layoutManager = 0x7f0101cb;
		public static final int reverseLayout = 0x7f0101cd;
		public static final int spanCount = 0x7f0101cc;
		public static final int stackFromEnd = 0x7f0101ce;
	}
	public static final class dimen {
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0a00c1;
		public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0a00c2;
		public static final int item_touch_helper_swipe_escape_velocity = 0x7f0a00c3;
	}
	public static final class id {
		public static final int item_touch_helper_previous_elevation = 0x7f10000c;
	}
	public static final class styleable {
		public static final int[] RecyclerView = { 0x010100c4, 0x010100f1, 0x7f0101cb, 0x7f0101cc, 0x7f0101cd, 0x7f0101ce, 0x7f0101cf, 0x7f0101d0, 0x7f0101d1, 0x7f0101d2, 0x7f0101d3 };
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 2;
		public static final int RecyclerView_reverseLayout = 4;
		public static final int RecyclerView_spanCount = 3;
		public static final int RecyclerView_stackFromEnd = 5;
	}
}
