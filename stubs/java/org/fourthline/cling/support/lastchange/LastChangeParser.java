// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): reads LastChange event XML into evented values, by element name, for the variables a subclass names.
package org.fourthline.cling.support.lastchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;

@SuppressWarnings("rawtypes")
public abstract class LastChangeParser {
    protected abstract String getNamespace();

    /**
     * parse never reads these sources, so nothing is validated here, unlike Cling, which validates
     * against them.
     */
    protected Source[] getSchemaSources() {
        return null;
    }

    protected abstract Set<Class<? extends EventedValue>> getEventedVariables();

    /** Instance id to the values evented for it. */
    public Map<Integer, List<EventedValue>> parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new InputSource(new StringReader(xml)));
        Map<Integer, List<EventedValue>> result = new LinkedHashMap<>();
        NodeList instances = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < instances.getLength(); i++) {
            Node n = instances.item(i);
            if (!(n instanceof Element) || !"InstanceID".equals(localName(n))) continue;
            int id = Integer.parseInt(((Element) n).getAttribute("val").trim());
            List<EventedValue> values = new ArrayList<>();
            NodeList vars = n.getChildNodes();
            for (int j = 0; j < vars.getLength(); j++) {
                Node v = vars.item(j);
                if (!(v instanceof Element)) continue;
                // Each value is built from its val attribute alone; Cling gives it all of the
                // element's attributes, so a channel attribute is lost here.
                EventedValue ev = create(localName(v), ((Element) v).getAttribute("val"));
                if (ev != null) values.add(ev);
            }
            result.put(id, values);
        }
        return result;
    }

    private EventedValue create(String name, String val) {
        for (Class<? extends EventedValue> c : getEventedVariables()) {
            if (!c.getSimpleName().equals(name)) continue;
            try {
                Constructor<? extends EventedValue> ctor = c.getConstructor(String.class);
                return ctor.newInstance(val);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }
}
