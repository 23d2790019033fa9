/*
 * Implements the combined map component through Kotlin interface delegation: each module interface
 * is forwarded to its own module implementation object, which is created when the component is
 * constructed. A call made through the component goes to the matching delegate, and the component
 * itself holds no state.
 */
package com.galrivo.android.map

import com.galrivo.android.map.modules.EnvironmentModule
import com.galrivo.android.map.modules.EnvironmentModuleImpl
import com.galrivo.android.map.modules.GLCameraModule
import com.galrivo.android.map.modules.GLCameraModuleImpl
import com.galrivo.android.map.modules.HelpersModule
import com.galrivo.android.map.modules.HelpersModuleImpl
import com.galrivo.android.map.modules.SpritesCollectionsModule
import com.galrivo.android.map.modules.SpritesCollectionsModuleImpl
import com.galrivo.android.map.modules.ViewModule
import com.galrivo.android.map.modules.ViewModuleImpl
import com.galrivo.android.map.modules.view.MapLayersModule
import com.galrivo.android.map.modules.view.MapLayersModuleImpl
import com.galrivo.android.map.modules.view.MapViewModule
import com.galrivo.android.map.modules.view.MapViewModuleImpl
import com.galrivo.android.map.modules.view.elements.MapElementsModule
import com.galrivo.android.map.modules.view.elements.MapElementsModuleImpl

/**
 * Each delegate is built inline with no arguments, so this class passes the modules no reference
 * to one another. Every new MapComponentImpl creates a fresh set of eight module objects.
 */
class MapComponentImpl : MapComponent, MapViewModule by MapViewModuleImpl(),
    ViewModule by ViewModuleImpl(),
    MapElementsModule by MapElementsModuleImpl(),
    MapLayersModule by MapLayersModuleImpl(),
    EnvironmentModule by EnvironmentModuleImpl(),
    GLCameraModule by GLCameraModuleImpl(),
    HelpersModule by HelpersModuleImpl(),
    SpritesCollectionsModule by SpritesCollectionsModuleImpl()
