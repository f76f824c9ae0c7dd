/*
 * Contract for fetching topics for a request; implementations may return null.
 */
package requester

import requests.RequestData
import requests.RequestResult

interface TopicsRequester {
	fun fetchTopics(request: RequestData):RequestResult?
}
