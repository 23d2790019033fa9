package com.galrivo.android.map;

/**
 * A way to access app resources
 */
public final class R {

  public static final class plurals {
    public static final int maps = 2131361821;
  }

  public static final class drawable {
    public static final int powered_by = 2130838349;
  }

  public static final class raw {
    public static final int polygon_fragment_shader = 2131231207;
    public static final int polygon_vertex_shader = 2131231208;
    public static final int text_fragment_shader = 2131231209;
    public static final int text_vertex_shader = 2131231210;
    public static final int textured_fragment_shader = 2131231211;
    public static final int textured_vertex_shader = 2131231212;
  }

  public static final class color {
    public static final int galrivo_inaccessible_color = 2131755169;
    public static final int galrivo_map_default_room_background = 2131755170;
    public static final int galrivo_map_default_room_outline = 2131755171;
    public static final int galrivo_map_heading = 2131755172;
    public static final int galrivo_map_indoor_background = 2131755173;
    public static final int galrivo_map_navigation_dots = 2131755174;
    public static final int galrivo_map_outdoor_background = 2131755175;
    public static final int galrivo_map_outline = 2131755176;
    public static final int galrivo_map_position_dot_background = 2131755177;
    public static final int galrivo_map_position_dot_outline = 2131755178;
    public static final int galrivo_map_position_uncertainty_background = 2131755179;
    public static final int galrivo_map_position_uncertainty_outline = 2131755180;
    public static final int galrivo_map_selected_room_background = 2131755181;
    public static final int galrivo_map_selected_room_outline = 2131755182;
    public static final int galrivo_map_text_color = 2131755183;
    public static final int galrivo_map_text_shadow = 2131755184;
  }
}
