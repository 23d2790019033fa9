package com.galrivo.android.fragments

import com.galrivo.android.fragments.modules.settings.SettingsModule

/**
 * Fragment-level dependency component whose members all come from SettingsModule.
 */
internal interface FragmentsComponent: SettingsModule
