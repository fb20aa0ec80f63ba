// Stand-in for the Zendesk SDK's ZendeskCallback (com.zendesk.service.ZendeskCallback), not
// served, under the obfuscated names the code calls.
package com.zendesk.b;

/**
 * The outcome of a Zendesk call: a(T) on success, a(a_2) with the error otherwise.
 */
public abstract class f<T> {
    public abstract void a(T result);

    public abstract void a(a_2 error);
}
