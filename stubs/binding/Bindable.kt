// Stand-in for the binding library's marker for bindable values.
package binding

interface Bindable
