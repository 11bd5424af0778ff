/*
 * Provides Material's stock light palette, and a reader that overlays colours from a file onto
 * that palette. A theme file therefore only needs the colours it changes.
 */
package top.myrest.myflow.baseimpl.theme

import androidx.compose.material.Colors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color
import com.fasterxml.jackson.module.kotlin.readValue
import java.io.File
import top.myrest.myflow.component.ThemeProvider
import top.myrest.myflow.util.Jackson

class LightTheme : ThemeProvider {
    override fun provideTheme(): Colors = lightColors()
}

/**
 * Reads a JSON object of material Colors names to "#RRGGBB"; the names left out keep LightTheme's.
 */
fun readThemeByJsonFile(file: File): Colors {
    // Values must be strings. Names outside the twelve read below are ignored.
    val values = Jackson.yamlMapper.readValue<Map<String, String>>(file)
    fun color(name: String, default: Color) =
        values[name]?.let { Color(it.removePrefix("#").toLong(16) or 0xFF000000) } ?: default
    // copy keeps isLight from the light palette.
    return LightTheme().provideTheme().run {
        copy(
            primary = color("primary", primary),
            primaryVariant = color("primaryVariant", primaryVariant),
            secondary = color("secondary", secondary),
            secondaryVariant = color("secondaryVariant", secondaryVariant),
            background = color("background", background),
            surface = color("surface", surface),
            error = color("error", error),
            onPrimary = color("onPrimary", onPrimary),
            onSecondary = color("onSecondary", onSecondary),
            onBackground = color("onBackground", onBackground),
            onSurface = color("onSurface", onSurface),
            onError = color("onError", onError)
        )
    }
}
