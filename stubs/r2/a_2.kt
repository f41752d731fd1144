// Stand-in for a shrunk event source (r2.a_2) that ChannelAdapter's constructors take and drop.
package r2

class a_2
