// Stand-in for the Zendesk SDK's ZendeskCallback (com.zendesk.service.ZendeskCallback), not
// served.
package com.zendesk.service;

/**
 * The outcome of a Zendesk call: onSuccess with the result, onError with the error otherwise.
 */
public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
