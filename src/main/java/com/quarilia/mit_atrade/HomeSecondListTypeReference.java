/*
 * Fastjson TypeReference subclass that captures List of Map from String to String;
 * AnnouncementLoadTask holds it so a JSON array parses into a list of string maps.
 */
package com.quarilia.mit_atrade;

import com.alibaba.fastjson.TypeReference;
import com.quarilia.mit_atrade.AtyHome.AnnouncementLoadTask;

import java.util.List;
import java.util.Map;

final class HomeSecondListTypeReference extends TypeReference<List<Map<String, String>>>
{
    final AnnouncementLoadTask owner;

    HomeSecondListTypeReference(AnnouncementLoadTask announcementloadtask)
    {
        super();
        owner = announcementloadtask;
    }
}
