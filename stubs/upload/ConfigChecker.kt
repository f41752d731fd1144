// Stand-in for the upload service's config check: the config provider's shape.
package upload

typealias ConfigChecker = ConfigProvider
