// Stand-in for kotlinx.serialization's JsonEncoder.
package json

import encoding.ValueEncoder

interface JsonValueEncoder : ValueEncoder
