// Stand-in for kotlinx.serialization's JsonDecoder.
package json

import encoding.ValueDecoder

interface JsonValueDecoder : ValueDecoder
