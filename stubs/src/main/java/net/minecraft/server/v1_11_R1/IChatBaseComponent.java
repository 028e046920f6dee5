// Stand-in for NMS v1_11_R1 (the host): a chat component made from its JSON through Gson.
package net.minecraft.server.v1_11_R1;

import com.google.gson.JsonParser;

public interface IChatBaseComponent {

    String toPlainText();

    class ChatSerializer {

        /** The component of a JSON object such as {"text": "..."}. */
        public static IChatBaseComponent a(String json) {
            String text = JsonParser.parseString(json).getAsJsonObject().get("text").getAsString();
            return () -> text;
        }
    }
}
