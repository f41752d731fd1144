// Stand-in for a shrunk load info (E2.s_2) that ChannelAdapter's load constructor drops.
package E2

class s_2
