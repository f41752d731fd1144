// Stand-in for Sentry's scopes.
package io.sentry

interface IScopes
