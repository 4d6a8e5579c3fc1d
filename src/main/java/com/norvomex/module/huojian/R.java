package com.norvomex.module.huojian;

public final class R
{
	public static final class id
	{
		public static final int ad = 0x7f0f00d0;
		public static final int arc_view = 0x7f0f00d5;
		public static final int blue_round = 0x7f0f00d4;
		public static final int fl_all = 0x7f0f00d3;
		public static final int fl_pop = 0x7f0f00d1;
		public static final int huojian_all = 0x7f0f00ec;
		public static final int huojian_huo = 0x7f0f00ee;
		public static final int huojian_lib = 0x7f0f00ed;
		public static final int iv_q1 = 0x7f0f00d8;
		public static final int iv_q10 = 0x7f0f00e1;
		public static final int iv_q11 = 0x7f0f00e2;
		public static final int iv_q12 = 0x7f0f00e3;
		public static final int iv_q13 = 0x7f0f00e4;
		public static final int iv_q14 = 0x7f0f00e5;
		public static final int iv_q15 = 0x7f0f00e6;
		public static final int iv_q16 = 0x7f0f00e7;
		public static final int iv_q17 = 0x7f0f00e8;
		public static final int iv_q18 = 0x7f0f00e9;
		public static final int iv_q19 = 0x7f0f00ea;
		public static final int iv_q2 = 0x7f0f00d9;
		public static final int iv_q20 = 0x7f0f00eb;
		public static final int iv_q3 = 0x7f0f00da;
		public static final int iv_q4 = 0x7f0f00db;
		public static final int iv_q5 = 0x7f0f00dc;
		public static final int iv_q6 = 0x7f0f00dd;
		public static final int iv_q7 = 0x7f0f00de;
		public static final int iv_q8 = 0x7f0f00df;
		public static final int iv_q9 = 0x7f0f00e0;
		public static final int ll_text = 0x7f0f00d6;
		public static final int text_description = 0x7f0f00ce;
		public static final int text_h = 0x7f0f00cf;
		public static final int text_qian = 0x7f0f00cd;
		public static final int tv_baifen = 0x7f0f00d7;
		public static final int view_bl = 0x7f0f00d2;
		public static final int window = 0x7f0f00cc;
	}

	public static final class string
	{
		public static final int app_name = 0x7f080031;
		public static final int ivy_module_huojian_size = 0x7f08010e;
		public static final int ivy_module_huojian_size_danwei = 0x7f08010f;
		public static final int ivy_module_huojian_size_n = 0x7f080110;
		public static final int ivy_module_huojian_success_text2 = 0x7f080111;
	}

	public static final class layout
	{
		public static final int ivy_module_huojian_dialog_frame = 0x7f04003a;
		public static final int ivy_module_huojian_native_ad = 0x7f04003b;
		public static final int ivy_module_huojian_pop_libgdx = 0x7f04003c;
	}

	public static final class color
	{
		public static final int white = 0x7f0e00df;
		public static final int white_35 = 0x7f0e00e0;
	}

	public static final class drawable
	{
		public static final int ivy_module_huojian_clear_dialog = 0x7f02008d;
		public static final int ivy_module_huojian_huojian_huo = 0x7f02008e;
		public static final int ivy_module_huojian_huojian_lib = 0x7f02008f;
		public static final int ivy_module_huojian_native_ad_go = 0x7f020090;
		public static final int ivy_module_huojian_select_text_ad = 0x7f020091;
		public static final int ivy_module_huojian_shape_bl = 0x7f020092;
		public static final int ivy_module_huojian_shape_dialog = 0x7f020093;
		public static final int ivy_module_huojian_shape_fff = 0x7f020094;
		public static final int ivy_module_huojian_shape_lib = 0x7f020095;
		public static final int ivy_module_huojian_shape_round = 0x7f020096;
		public static final int ivy_module_huojian_text_ad_normal = 0x7f020097;
		public static final int ivy_module_huojian_text_ad_passed = 0x7f020098;
	}

	public static final class style
	{
		public static final int ivy_module_huojian_Transparent = 0x7f0b016b;
		public static final int ivy_module_huojian_add_dialog = 0x7f0b016c;
		public static final int ivy_module_huojian_dialog_anim = 0x7f0b016d;
	}

	public static final class anim
	{
		public static final int ivy_module_huojian_dialog_appear = 0x7f050011;
		public static final int ivy_module_huojian_dialog_disappear = 0x7f050012;
		public static final int ivy_module_huojian_fade_in = 0x7f050013;
		public static final int ivy_module_huojian_fade_out = 0x7f050014;
		public static final int ivy_module_huojian_pop = 0x7f050015;
		public static final int ivy_module_huojian_text_pop = 0x7f050016;
	}
}
