// Stand-in for shrunk load data (B2.g_2) whose d an analytics listener keeps.
package B2

class g_2(val d: Any?)
