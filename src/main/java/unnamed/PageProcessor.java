/*
 * Turns a Page template into a concrete page for a request. Actions are rendered against the
 * request parameters. Type 1 and 5 queries that resolve load records through the CacheController
 * and register them as value handlers, so later templates can use their values. Title, textarea,
 * links and sub-items are then rendered. Repeating links expand into one link per record. Finally,
 * expressions in the rendered items are evaluated into flags and text. recalculate later
 * re-evaluates sub-item visibility against a finished page.
 */
package unnamed;

public final class PageProcessor {
    private CacheController cache;
    private AppLoader loader;

    public PageProcessor(CacheController cache, AppLoader loader) {
        this.cache = cache;
        this.loader = loader;
    }

    public final Page processPage(Page template, MaxUrl url, int loadMode) {
        QueryRequest resolved;
        MenuItem item;
        int i;
        Plugin iterator;
        ValueResolver resolver = new ValueResolver(url.params);
        Page output = new Page();
        for (i = 0; i < template.getActionCount(); i++) {
            // Called before rendering each action, each link and the sub-items, so every template
            // starts from the resolver's initial handler state.
            resolver.startAll();
            resolved = (QueryRequest) TemplateEngine.renderAll(template.getAction(i), resolver);
            output.addAction(resolved);
            if (resolved.getTypeCode() == 1 || resolved.getTypeCode() == 5) {
                if (resolved.resolve(loader.current)) {
                    // If any loading query yields no record set, the whole page fails with null
                    // rather than rendering with missing data.
                    if ((iterator = cache.loadRecord(resolved, loadMode)) == null) {
                        resolver.stopAll();
                        return null;
                    }
                    resolver.addHandler(iterator);
                }
            }
        }
        // Title and textarea are rendered after all actions, so they can reference every handler
        // registered above.
        MenuItem titleItem = (MenuItem) TemplateEngine.renderAll(template.headerItem, resolver);
        MenuItem textareaItem = (MenuItem) TemplateEngine.renderAll(template.defaultItem, resolver);
        output.init(template.id, titleItem, textareaItem, url.toString());
        output.nextPrevious = template.nextPrevious;
        output.loadMode = loadMode;
        for (i = 0; i < template.getLinkCount(); i++) {
            item = template.getLink(i);
            resolver.startAll();
            // A link whose first key names a registered handler is a repeating row. With a handler
            // reporting 3 records, the link is rendered three times, advancing between renders.
            if ((iterator = resolveKey(item, resolver)) != null) {
                // one link per record of the resolved handler
                for (int j = 0; j < iterator.getRepeatCount(); j++) {
                    output.addLink((MenuItem) TemplateEngine.renderAll(item, resolver));
                    iterator.advance();
                }
            } else {
                output.addLink((MenuItem) TemplateEngine.renderAll(item, resolver));
            }
        }
        resolver.startAll();
        for (i = 0; i < template.getSubItemCount(); i++) {
            output.addSubItem((MenuItem) TemplateEngine.renderAll(template.getSubItem(i), resolver));
        }
        // stopAll comes after every template has been rendered. The evaluation pass below works
        // only on the rendered items.
        resolver.stopAll();
        for (i = 0; i < output.getLinkCount(); i++) {
            item = output.getLink(i);
            ExpressionContext context = new ExpressionContext(null, null, item);
            // Input type 4 items hold a boolean expression in text, which is replaced with "1" or
            // "0". The selected field is converted the same way, while visible sets enabled
            // directly.
            if (item.getInputType() == 4) {
                item.text = TemplateEngine.evaluate(item.text, context) ? "1" : "0";
            }
            if (item.selected != null) {
                item.selected = TemplateEngine.evaluate(item.selected, context) ? "1" : "0";
            }
            if (item.visible != null) {
                item.enabled = TemplateEngine.evaluate(item.visible, context);
            }
            if (item.label != null) {
                item.label = TemplateEngine.render(item.label, context, false);
            }
            if (item.text != null) {
                item.text = TemplateEngine.render(item.text, context, false);
            }
        }
        for (i = 0; i < output.getSubItemCount(); i++) {
            item = output.getSubItem(i);
            ExpressionContext context = new ExpressionContext(null, null, item);
            // Sub-item visibility is only rendered to text here. recalculate evaluates it against
            // the finished page.
            if (item.visible != null) {
                item.visible = TemplateEngine.render(item.visible, context, false);
            }
            if (item.text != null) {
                item.text = TemplateEngine.render(item.text, context, false);
            }
        }
        return output;
    }

    /**
     * Evaluates each sub-item's visible expression against the page and updates enabled where the
     * result differs. It returns true if any item changed. For example, an item that is enabled
     * but whose expression is now false is disabled, and the result is true.
     */
    public static boolean recalculate(Page page) {
        boolean changed = false;
        ExpressionContext context = new ExpressionContext(page, null, null);
        for (int i = 0; i < page.getSubItemCount(); i++) {
            MenuItem item;
            boolean visible;
            if ((item = page.getSubItem(i)).visible != null) {
                if (item.visible != null && (visible = TemplateEngine.evaluate(item.visible, context)) != item.enabled) {
                    changed = true;
                    item.enabled = visible;
                }
            }
        }
        return changed;
    }

    /**
     * Returns the handler named by the model's first resolvable key, or null when there is no key
     * or no handler of that name.
     */
    private static Plugin resolveKey(ListModel model, ValueResolver resolver) {
        String keyName;
        if ((keyName = TemplateEngine.resolveFirst(model, resolver)) != null) {
            return resolver.findHandler(keyName);
        }
        return null;
    }
}
