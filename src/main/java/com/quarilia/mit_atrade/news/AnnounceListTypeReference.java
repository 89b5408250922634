/*
 * Captures the generic type List<Map<String, String>> for fastjson, so a parsed announcement list
 * keeps its element type; the owning task is only stored.
 */
package com.quarilia.mit_atrade.news;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

final class AnnounceListTypeReference extends TypeReference<List<Map<String, String>>> {
    
    final AtyAnnounce.LoadAnnounceTask owner;

    AnnounceListTypeReference(final AtyAnnounce.LoadAnnounceTask self) {
        this.owner = self;
    }
}
