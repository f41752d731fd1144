package app.auth

/** One sign-in request. */
class AuthRequest
