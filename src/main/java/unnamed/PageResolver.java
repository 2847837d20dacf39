/*
 * Builds a concrete PageState from a page template and the parameters of a MaxUrl. Queries are
 * resolved first, in order, and results fetched from the CacheManager go into one TemplateContext,
 * so later queries and items can use them. Items are then expanded and menu children resolved, and
 * a final pass evaluates conditions and text on each resolved item. If any fetch returns null, the
 * whole page is null.
 */
package unnamed;

public final class PageResolver {
    private CacheManager cache;
    private ModuleLoader loader;

    public PageResolver(CacheManager cache, ModuleLoader loader) {
        this.cache = cache;
        this.loader = loader;
    }

    public final PageState resolvePage(PageState page, MaxUrl url, int loadMode) {
        TemplateContext ctx = new TemplateContext(url.params);
        PageState resolved = new PageState();
        int index;
        int j;
        // Order matters: each query is resolved against the results of the queries before it.
        for (index = 0; index < page.countAttributes(); ++index) {
            ctx.start();
            Query query = (Query) TemplateParser.resolveValue(page.getAttribute(index), ctx);
            resolved.addAttribute(query);
            // Only queries of type 1 or 5 that prepare against the loader's module are fetched.
            // Other queries stay on the page unfetched.
            if ((query.getQueryType() == 1 || query.getQueryType() == 5) && query.prepare(this.loader.module)) {
                Resolution results = this.cache.fetch(query, loadMode);
                if (results == null) {
                    return null;
                }
                ctx.addItem(results);
            }
        }

        MenuItem primary = (MenuItem) TemplateParser.resolveValue(page.primaryItem, ctx);
        MenuItem secondary = (MenuItem) TemplateParser.resolveValue(page.mainItem, ctx);
        resolved.setup(page.id, primary, secondary, url.toString());
        resolved.nextPrevious = page.nextPrevious;
        resolved.loadMode = loadMode;

        MenuItem item;
        Resolution rows;
        for (index = 0; index < page.countItems(); ++index) {
            item = page.getItem(index);
            ctx.start();
            // An item whose field refers to a result set becomes one item per row, moving to the
            // next row after each copy, so 3 rows give 3 items. Otherwise one resolved copy is
            // added.
            if ((rows = resolveFirstValue(item, ctx)) != null) {
                for (j = 0; j < rows.count(); ++j) {
                    MenuItem val = (MenuItem) TemplateParser.resolveValue(item, ctx);
                    resolved.addItem(val);
                    rows.advance();
                }
            } else {
                item = (MenuItem) TemplateParser.resolveValue(item, ctx);
                resolved.addItem(item);
            }
        }

        for (index = 0; index < page.countChildren(); ++index) {
            item = page.getChild(index);
            item = (MenuItem) TemplateParser.resolveValue(item, ctx);
            resolved.addChild(item);
        }

        ctx.stop();
        for (index = 0; index < resolved.countItems(); ++index) {
            item = resolved.getItem(index);
            ScriptScope scope = new ScriptScope(null, null, item);

            // Input kind 4 turns its text into 1 or 0 by the condition. That text then goes
            // through the text resolution below like any other text.
            if (item.getInputKind() == 4) {
                item.text = TemplateParser.evaluateCondition(item.text, scope) ? "1" : "0";
            }

            if (item.selected != null) {
                item.selected = TemplateParser.evaluateCondition(item.selected, scope) ? "1" : "0";
            }

            // visible keeps its expression and only sets enabled. For menu children below, it is
            // resolved as text, and evaluateConditions computes enabled later.
            if (item.visible != null) {
                item.enabled = TemplateParser.evaluateCondition(item.visible, scope);
            }

            if (item.label != null) {
                item.label = TemplateParser.resolve(item.label, scope, false);
            }

            if (item.text != null) {
                item.text = TemplateParser.resolve(item.text, scope, false);
            }
        }

        for (index = 0; index < resolved.countChildren(); ++index) {
            item = resolved.getChild(index);
            ScriptScope scope = new ScriptScope(null, null, item);
            if (item.visible != null) {
                item.visible = TemplateParser.resolve(item.visible, scope, false);
            }

            if (item.text != null) {
                item.text = TemplateParser.resolve(item.text, scope, false);
            }
        }

        return resolved;
    }

    /**
     * Re-evaluates each menu child's visible condition against the whole page. Returns true when
     * at least one enabled flag changed.
     */
    public static boolean evaluateConditions(PageState page) {
        boolean changed = false;
        ScriptScope scope = new ScriptScope(page, null, null);

        for (int i = 0; i < page.countChildren(); ++i) {
            MenuItem item = page.getChild(i);
            if (item.visible != null && item.visible != null) {
                boolean visible = TemplateParser.evaluateCondition(item.visible, scope);
                if (visible != item.enabled) {
                    item.enabled = visible;
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Finds the result set an item refers to. Field values are checked in order, and in the first
     * one that parses, the first non-null description is looked up in the context. An empty
     * description ends the search with null.
     */
    private static Resolution resolveFirstValue(KeyValueStore params, TemplateContext ctx) {
        for (int i = 0; i < params.size(); ++i) {
            ObjectList parsed;
            if ((parsed = TemplateParser.parse(params.getFieldValue(i))) != null) {
                for (int j = 0; j < parsed.count; ++j) {
                    String resolved;
                    if (!"".equals(resolved = ((Describer) parsed.get(j)).describe(ctx))) {
                        if (resolved != null) {
                            return ctx.findItem(resolved);
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

}
