package com.galrivo.android.fragments

import com.galrivo.android.fragments.modules.settings.SettingsModule
import com.galrivo.android.fragments.modules.settings.SettingsModuleImpl

/**
 * Default FragmentsComponent that forwards every SettingsModule member to a SettingsModuleImpl
 * created along with each instance.
 */
internal class FragmentsComponentImpl: FragmentsComponent, SettingsModule by SettingsModuleImpl()
