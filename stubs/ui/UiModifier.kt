// Stand-in for Compose's Modifier.
package ui

interface UiModifier
