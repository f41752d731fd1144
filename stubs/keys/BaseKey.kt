// Stand-in for the BrimeLio analytics SDK's typed key base class; T is the type of the keyed value.
package keys

abstract class BaseKey<T>
