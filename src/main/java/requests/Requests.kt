/*
 * Declares two empty classes, RequestData and RequestResult, with no members.
 */
package requests

class RequestData

class RequestResult
