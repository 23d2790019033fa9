/*
 * Customises the look of the Galrivo map SDK by overriding MapViewConfig getters. Fixed colours
 * come from app colour resources, resolved through the base class's application context. Many
 * getters delegate to the base class and keep the SDK defaults, and the map outline is drawn at
 * twice the room outline width. Room fill colour is chosen by object type and, for rooms, also by
 * name. Anything unrecognised falls back to the base class colour.
 */
package us.elrotro.conferenceapp2.module.galrivo;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galrivo.android.common.sdk.model.GalrivoObjectParameters;
import com.galrivo.android.map.sdk.config.MapViewConfig;

import org.jetbrains.annotations.NotNull;

import us.elrotro.conferenceappdemo.R;

public class MyMapViewConfig extends MapViewConfig {

  @Override
  public int getTextColor() {
    // ContextCompat.getColor resolves the colour resource id to an ARGB int.
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_text_color);
  }

  @Override
  public int getTextShadowColor() {
    // Pure delegating overrides like this one keep the SDK default value.
    return super.getTextShadowColor();
  }

  @Override
  public int getMapOutdoorBackgroundColor() {
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_background_color);
  }

  @Override
  public int getMapIndoorBackgroundColor() {
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_background_color);
  }
  @Override
  public int getMapOutlineColor() {
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_outline_stroke_color);
  }

  @Override
  public int getDefaultRoomBackgroundColor() {
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_room_background_color);
  }

  @Override
  public int getDefaultRoomOutlineColor() {
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_room_outline_color);
  }

  @Override
  public int getSelectedRoomBackgroundColor(@NotNull GalrivoObjectParameters room) {
    // The room argument is ignored, so every selected room gets the same fill colour.
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_room_selected_color);
  }

  @Override
  public int getSelectedRoomOutlineColor(@NotNull GalrivoObjectParameters room) {
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_room_selected_stroke_color);
  }

  @Override
  public int getHeadingColor() {
    return super.getHeadingColor();
  }

  @Override
  public int getPositionDotColor() {
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_user_location_color);
  }

  @Override
  public int getPositionDotOutlineColor() { return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_user_location_stroke_color);
  }

  @Override
  public int getPositionUncertaintyColor() {
    return super.getPositionUncertaintyColor();
  }

  @Override
  public int getPositionUncertaintyOutlineColor() {
    return super.getPositionUncertaintyOutlineColor();
  }

  @Override
  public int getNavigationDotsColor() {
    return ContextCompat.getColor(getApplicationContext(), R.color.galrivo_my_map_dots_color);
  }

  @Override
  public float getNavigationDotsSize() {
    return super.getNavigationDotsSize();
  }

  @Override
  public float getIconSize() {
    return super.getIconSize();
  }

  @Override
  public float getRoomOutlineWidth() {
    return super.getRoomOutlineWidth();
  }

  @Override
  public float getMapOutlineWidth() {
    // Derived from the room outline width, not from the base map outline width. For example, a
    // room width of 1.5 gives a map outline of 3.0.
    return super.getRoomOutlineWidth() * 2;
  }

  @NotNull
  @Override
  public PointF getHeadingSize() {
    return super.getHeadingSize();
  }

  @Override
  public float getHeadingDistanceFromCenterPoint() {
    return super.getHeadingDistanceFromCenterPoint();
  }

  @NotNull
  @Override
  public MapViewConfig setCustomBackgroundColor(@NotNull String roomType, @ColorInt int color) {
    return super.setCustomBackgroundColor(roomType, color);
  }

  @NotNull
  @Override
  public MapViewConfig setCustomOutlineColor(@NotNull String roomType, @ColorInt int color) {
    return super.setCustomOutlineColor(roomType, color);
  }

  @Override
  public int getRoomBackgroundColor(@NotNull GalrivoObjectParameters obj) {
    // Jeśli to jest room to o kolorze decydują dwa parametry: Typ i NAZWA
    Log.e("room", "type " + obj.getType());
    String type = obj.getType();

    // A null type skips every branch and gets the base class colour.
    if (type != null) {
      if (type.equalsIgnoreCase("room")) {

        // Holds a colour resource id, not a colour value; it is resolved only at the return below.
        // Rooms with a null name or an unmatched name keep this constant colour.
        int color = R.color.galrivo_my_map_room_color_constant;
        String name = obj.getName();
        Log.e("room", "NAME: " + name);

        if (name != null) {
          // The first two names must match in full, ignoring case.
          if (name.equalsIgnoreCase("kuchnia")) {
            color = R.color.galrivo_my_map_room_color_kitchen;
          } else if (name.equalsIgnoreCase("chillroom")) {
            color = R.color.galrivo_my_map_room_color_chillroom;
          } else if (name.contains("Sala") || name.contains("SALA")) {
            color = R.color.galrivo_my_map_sala;
          }
        }
        // Example: type "ROOM" with name "KUCHNIA" passes both case-insensitive tests and resolves
        // the kitchen colour resource here.
        return getApplicationContext().getResources().getColor(color);
      } else if (type.equalsIgnoreCase("stairs")) { // Schody
        return getApplicationContext().getResources().getColor(R.color.galrivo_my_map_stairs_color);
      } else if (type.equalsIgnoreCase("inaccessible")) { // Ściany
        return getApplicationContext().getResources().getColor(R.color.galrivo_my_map_inaccessible);
      } else if (type.equalsIgnoreCase("elevator")) { // zamknięty obszar (np cień-tam nic nie widać)
        return getApplicationContext().getResources().getColor(R.color.galrivo_my_map_elevator);
      } else if (type.equalsIgnoreCase("unknown")) {
        return getApplicationContext().getResources().getColor(R.color.galrivo_my_map_unknown);
      } else if (type.equalsIgnoreCase("toilet")) { // toaleta
        return getApplicationContext().getResources().getColor(R.color.galrivo_my_map_toilet);
      }
    }

    // Types outside the six handled above get the base class colour.
    return super.getRoomBackgroundColor( obj );
  }

  @Override
  public int getRoomOutlineColor(@NotNull GalrivoObjectParameters obj) {
    return super.getRoomOutlineColor(obj);
  }

  /**
   * The context goes straight to the base class constructor.
   */
  public MyMapViewConfig(@NotNull Context applicationContext) {
    super(applicationContext);
  }

  /**
   * These Object overrides only delegate, so equality, hashing, cloning and the string form all
   * behave as in the base class.
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public String toString() {
    return super.toString();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }
}
