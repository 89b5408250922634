/*
 * Gives fastjson the full type List<Map<String, String>> for parsing the news "data" string; the
 * owning task is only stored.
 */
package com.quarilia.mit_atrade.news;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

final class NewsListTypeReference extends TypeReference<List<Map<String, String>>> {
    
    final NewsListFragment.LoadNewsTask owner;
    
    NewsListTypeReference(final NewsListFragment.LoadNewsTask self) {
        this.owner = self;
    }
}
