// Stand-in for the binding library's binding of a source.
package binding

class Binding(val source: BindingSource)
