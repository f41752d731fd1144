// Stand-in for Compose's font variation settings.
package font

class VariationSettings(vararg val settings: Any)
