// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.model

import org.json.JSONObject

class PgDetailsResult(val pgDetails: Map<String, PgDetails>?)

class PgDetailsResponse(val result: Map<String, PgDetailsResult>)

/**
 * Reads {"result": {"<PG>": {"pgDetails": {"<MODE>": {"mKey", "pgId", "pgName", "merchId", "mcc"}}}}}.
 * mKey defaults to the merchant key, pgName to the PG key.
 */
object PgDetailsResponseParser {

    fun getPgDetailsResponseFromJSON(merchantKey: String, json: JSONObject): PgDetailsResponse {
        val result = HashMap<String, PgDetailsResult>()
        val resultJson = json.optJSONObject("result") ?: JSONObject()
        for (pg in resultJson.keys()) {
            val modesJson = resultJson.optJSONObject(pg)?.optJSONObject("pgDetails")
            val modes = modesJson?.let { modes ->
                modes.keys().asSequence().mapNotNull { mode ->
                    modes.optJSONObject(mode)?.let { mode to parsePgDetails(merchantKey, pg, it) }
                }.toMap()
            }
            result[pg] = PgDetailsResult(modes)
        }
        return PgDetailsResponse(result)
    }

    private fun parsePgDetails(merchantKey: String, pg: String, json: JSONObject) = PgDetails(
        mKey = json.stringOrNull("mKey") ?: merchantKey,
        pgId = json.stringOrNull("pgId").orEmpty(),
        pgName = json.stringOrNull("pgName") ?: pg,
        merchId = json.stringOrNull("merchId"),
        mcc = json.stringOrNull("mcc")
    )
}
