// Stand-in for the Facebook SDK's on-device model tasks.
package ml

enum class ModelTask { MTML_APP_EVENT_PREDICTION }
