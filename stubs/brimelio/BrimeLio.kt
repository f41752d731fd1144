// Stand-in for the BrimeLio analytics SDK instance handed to its plugins.
package brimelio

class BrimeLio
