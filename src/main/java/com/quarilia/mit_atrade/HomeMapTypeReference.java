/*
 * Fastjson TypeReference subclass that captures Map from String to String, letting UpdateCheckTask
 * parse a JSON object into string keys and string values.
 */
package com.quarilia.mit_atrade;

import com.alibaba.fastjson.TypeReference;
import com.quarilia.mit_atrade.AtyHome.UpdateCheckTask;

import java.util.Map;

final class HomeMapTypeReference extends TypeReference<Map<String, String>>
{

    final UpdateCheckTask owner;

    HomeMapTypeReference(UpdateCheckTask updatechecktask)
    {
        super();
        owner = updatechecktask;
    }
}
