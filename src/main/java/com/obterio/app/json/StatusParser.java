package com.obterio.app.json;

import com.google.gson.JsonElement;

public class StatusParser extends CrateParser
{
    @Override
    protected Object parse(JsonElement je)
    {
        // The element's content is never read, so any body returns true.
        return parseStatus(je);
    }

    // Any response that reaches the parser counts as success.
    protected Boolean parseStatus(JsonElement je)
    {
        return true;
    }
}
