package com.lanlenor.libs

/**
 * Receives the outcome of one Api request: the response body, or "" on failure, with the request
 * code the caller passed in.
 */
interface CompleteTaskListener {
    /**
     * response_code returns the caller's code unchanged, so one listener can tell its requests
     * apart.
     */
    fun completeTask(result: String, response_code: Int)
}
