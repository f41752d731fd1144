// Stand-in for Compose's resource font.
package font

class ResourceFont(val resId: Int, val weight: FontWeight, val style: Int, val variationSettings: VariationSettings)
