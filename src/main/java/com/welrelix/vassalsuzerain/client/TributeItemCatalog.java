/*
 * Builds, on first request, a sorted list of every registered item's id and display name for the
 * tribute item picker, then returns that same cached list on each later call. An entry matches a
 * search query by case-insensitive substring on either its id or its name.
 */
package com.welrelix.vassalsuzerain.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class TributeItemCatalog {
    private static List<Entry> cachedEntries;

    private TributeItemCatalog() {
    }

    public static List<Entry> getEntries() {
        if (cachedEntries == null) {
            List<Entry> entries = new ArrayList<>();
            for (Item item : BuiltInRegistries.f_257033_) {
                if (item == Items.f_41852_) {
                    continue;
                }

                String itemId = BuiltInRegistries.f_257033_.m_7981_(item).toString();
                String displayName = item.m_41466_().getString();
                entries.add(new Entry(itemId, displayName));
            }

            // Sorted by display name, with the id breaking ties between equal names; List.copyOf
            // makes the cached list unmodifiable.
            entries.sort(Comparator.comparing(Entry::displayName).thenComparing(Entry::itemId));
            cachedEntries = List.copyOf(entries);
        }
        return cachedEntries;
    }

    public record Entry(String itemId, String displayName) {
        public boolean matches(String query) {
            String normalized = query.toLowerCase();
            return itemId.toLowerCase().contains(normalized) || displayName.toLowerCase().contains(normalized);
        }
    }
}
