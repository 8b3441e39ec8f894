/*
 * Checks how FilterRule decides a match and that its NBT and JSON forms round-trip.
 * Bootstrap.bootStrap runs once before all tests so that Items and the item tags resolve. The
 * cases show that item entries decide before tag entries, that an excluded tag beats an included
 * one, and that "mod:<namespace>" matches by the item's namespace. They also show that unknown
 * tags are dropped and that a disabled rule matches nothing.
 */
package art.suzusiro.sokosort.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FilterRuleTest {
    static TagKey<Item> tag(String id) {
        // ResourceLocation.parse splits the id into namespace and path at the colon, so "c:ingots"
        // has namespace c.
        return TagKey.create(Registries.ITEM, ResourceLocation.parse(id));
    }

    @BeforeAll
    static void bootstrap() {
        Bootstrap.bootStrap();
    }

    @Test
    void exclusionsBeatInclusionsAndItemsBeatTags() {
        FilterRule rule = new FilterRule();
        rule.includeTags.add(tag("minecraft:logs"));
        rule.excludeItems.add(Items.BIRCH_LOG);
        assertTrue(rule.matches(new ItemStack(Items.OAK_LOG)));
        assertFalse(rule.matches(new ItemStack(Items.BIRCH_LOG)));

        // With the logs tag both included and excluded, the exclusion wins and oak no longer
        // matches. Adding oak as an item at 290 then wins over the excluded tag.
        rule.excludeTags.add(tag("minecraft:logs"));
        assertFalse(rule.matches(new ItemStack(Items.OAK_LOG)));
        rule.includeItems.add(Items.OAK_LOG);
        assertTrue(rule.matches(new ItemStack(Items.OAK_LOG)), "an included item beats an excluded tag");
    }

    @Test
    void modTagMatchesTheItemsNamespace() {
        FilterRule rule = new FilterRule();
        // No real tag is looked up for "mod:minecraft"; any item whose id has the namespace
        // minecraft matches, so apple does and "mod:othermod" does not.
        rule.includeTags.add(tag("mod:minecraft"));
        assertTrue(rule.matches(new ItemStack(Items.APPLE)));
        rule.includeTags.clear();
        rule.includeTags.add(tag("mod:othermod"));
        assertFalse(rule.matches(new ItemStack(Items.APPLE)));
    }

    @Test
    void unknownTagIsDroppedAndDisabledRuleMatchesNothing() {
        FilterRule rule = new FilterRule();
        rule.includeTags.add(tag("minecraft:no_such_tag"));
        assertFalse(rule.matches(new ItemStack(Items.APPLE)));
        // Calling matches removes the unknown tag from includeTags, so the set can shrink as a
        // side effect of matching.
        assertTrue(rule.includeTags.isEmpty());

        rule.includeItems.add(Items.APPLE);
        rule.enabled = false;
        assertFalse(rule.matches(new ItemStack(Items.APPLE)));

        // Reading JSON drops the unknown id from "tags_inc" and keeps only c:ingots.
        FilterRule read = FilterRule.fromJson(JsonParser.parseString(
                "{\"tags_inc\":[\"minecraft:no_such_tag\",\"c:ingots\"]}").getAsJsonObject());
        assertEquals(java.util.Set.of(tag("c:ingots")), read.includeTags);
    }

    @Test
    void tagAndJsonRoundTrips() {
        FilterRule rule = new FilterRule();
        rule.includeItems.add(Items.DIAMOND);
        rule.excludeItems.add(Items.APPLE);
        rule.includeTags.add(tag("c:ingots"));
        rule.excludeTags.add(tag("mod:minecraft"));
        rule.priority = 2;
        rule.enabled = false;

        // The same checks run on the copy made through toTag/fromTag and on the copy made through
        // toJson/fromJson.
        for (FilterRule copy : new FilterRule[] {FilterRule.fromTag(rule.toTag()), FilterRule.fromJson(rule.toJson())}) {
            assertEquals(rule.includeItems, copy.includeItems);
            assertEquals(rule.excludeItems, copy.excludeItems);
            assertEquals(rule.includeTags, copy.includeTags);
            assertEquals(rule.excludeTags, copy.excludeTags);
            assertEquals(2, copy.priority);
            assertFalse(copy.enabled);
        }
    }
}
