/*
 * Fastjson TypeReference subclass that captures the generic type List of Map from String to
 * String, so ColumnLoadTask's JSON can parse into that shape.
 */
package com.quarilia.mit_atrade;

import com.alibaba.fastjson.TypeReference;
import com.quarilia.mit_atrade.AtyHome.ColumnLoadTask;

import java.util.List;
import java.util.Map;

final class HomeFirstListTypeReference extends TypeReference<List<Map<String, String>>>
{
    final ColumnLoadTask owner;

    HomeFirstListTypeReference(ColumnLoadTask columnloadtask)
    {
        super();
        owner = columnloadtask;
    }
}
