// Stand-in for the binding library's binding source.
package binding

open class BindingSource
