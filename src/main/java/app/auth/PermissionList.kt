package app.auth

/** The permissions a login granted. */
class PermissionList(val names: List<String>)
