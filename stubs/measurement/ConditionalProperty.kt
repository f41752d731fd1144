// Stand-in for a measurement conditional user property.
package measurement

class ConditionalProperty(val property: UserProperty)
