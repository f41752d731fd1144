// Stand-in for the SDK's user config.
package convert

class UserConfig(val flags: Int)
