/*
 * HTML templates meant to be filled as format strings, with each %s slot filled in order and
 * literal percent signs written as %%. The image and text templates load mraid.js and make the
 * whole ad area call mraid.open on click. The markup template wraps given HTML in a bare page. The
 * tracking template yields a 1x1 image tag for a tracking URL.
 */
package com.alviro.sdk;

/**
 * Templates for different types of ad creative content.
 *
 */
class AdCreativeContentTemplates {
    /**
     * Slots in order: the click-through URL passed to mraid.open, the image source, and tracking
     * markup placed in an absolutely positioned layer over the image. The body has no margin or
     * padding and a black background, so the image stretches to fill the view.
     */
    public static final String IMAGE_AD_TEMPLATE = "" +
            "<html>\n" +
            "    <head>\n" +
            "        <meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">\n" +
            "        <style type=\"text/css\">\n" +
            "            body {\n" +
            "                margin-left:0px;\n" +
            "                margin-right:0px;\n" +
            "                margin-top:0px;\n" +
            "                margin-bottom:0px;\n" +
            "                padding:0px;\n" +
            "                background-color:black;\n" +
            "                text-align:center;\n" +
            "                border:none\n" +
            "            }\n" +
            "        </style>\n" +
            "    </head>\n" +
            "    <body>\n" +
            "        <script type=\"text/javascript\" src=\"mraid.js\"></script>\n" +
            "        <div id=\"container\" style=\"position: relative; width: 100%%; height: 100%%;\" onclick=\"mraid.open('%s')\">\n" +
            "          <div id=\"image-layer\" style=\"position: absolute; width: 100%%; height: 100%%\">\n" +
            "            <img src=\"%s\" alt=\"\" width =\"100%%\" height =\"100%%\"></img>\n" +
            "          </div>\n" +
            "          <div id=\"tracking-layer\" style=\"position: absolute;\">\n" +
            "            %s\n" +
            "          </div>" +
            "        </div>" +
            "    </body>\n" +
            "</html>";


    /**
     * One slot: the creative markup, inserted as is into the body with no viewport meta or mraid
     * script added.
     */
    public static final String MARKUP_AD_TEMPLATE = "" +
            "<html>\n" +
            "    <head>\n" +
            "    </head>\n" +
            "    <body>\n" +
            "        %s\n" +
            "    </body>\n" +
            "</html>";


    /**
     * Slots in order: click-through URL, signature text shown small at the bottom right, ad text,
     * and tracking markup. The script grows the font from 6px one pixel at a time until the text
     * overflows the text layer, then steps back by one; if 14px fits but 15px overflows, it
     * settles on 14px. Layout waits for the mraid ready event while the state is still loading.
     */
    public static final String TEXT_AD_TEMPLATE = "" +
            "<html>\n" +
            "<head>\n" +
            "\t<style type=\"text/css\">\n" +
            "\t#container {\n" +
            "\t  background: black;\n" +
            "\t  background: -webkit-gradient(linear, center top, center bottom, color-stop(0, #202020), color-stop(0.25, #000000));\n" +
            "\t}\n" +
            "\n" +
            "\t#text {\n" +
            "\t  color: #FFF;\n" +
            "\t  font-family: helvetica;\n" +
            "\t}\n" +
            "\n" +
            "\t#signature {\n" +
            "\t  color: #FFF;\n" +
            "\t  font-family: helvetica;\n" +
            "\t  font-size: 6px;\n" +
            "\t}\n" +
            "\t</style>\n" +
            "  <script type=\"text/javascript\" src=\"mraid.js\"></script>\n" +
            "\t<script>\n" +
            "\tfunction layout(){\n" +
            "\t  {\n" +
            "\t    var textNode = document.getElementById('text');\n" +
            "      var containerNode = document.getElementById('text-layer');\n" +
            "      var maxWidth = containerNode.offsetWidth;\n" +
            "      var maxHeight = containerNode.offsetHeight;\n" +
            "\n" +
            "      var fontSize = 5;\n" +
            "        do {\n" +
            "          fontSize += 1;\n" +
            "\t        textNode.style.fontSize = fontSize + \"px\";\n" +
            "\t      } while (textNode.offsetWidth <= maxWidth && textNode.offsetHeight <= maxHeight);\n" +
            "        textNode.style.fontSize = (fontSize - 1) + \"px\";\n" +
            "    }\n" +
            "\t}\n" +
            "\n" +
            "  if (mraid.getState() === 'loading') {\n" +
            "    mraid.addEventListener('ready', layout);\n" +
            "  } else {\n" +
            "    layout()\n" +
            "  }\n" +
            "\t</script>\n" +
            "</head>\n" +
            "<body style=\"margin: 0;\">\n" +
            "\t<div id=\"container\" style=\"position: relative; width: 100%%; height: 100%%;\" onclick=\"mraid.open('%s')\">\n" +
            "\t\t<div id=\"signature\" style=\"position: absolute; bottom: 0; right: 2;\">%s</div>\n" +
            "\t\t<div id=\"text-layer\" style=\"position: absolute; left: 0.75%%; right: 0.75%%; top: 0.75%%; bottom: 0.75%%; overflow: hidden;\">\n" +
            "\t\t\t<div style=\"display: table; width: 100%%; height: 100%%;\">\n" +
            "\t\t\t\t<div id=\"text\" style=\"display: table-cell; width: 100%%; height: 100%%; text-align: center; vertical-align: middle;\">%s</div>\n" +
            "\t\t\t</div>\n" +
            "\t\t</div>\n" +
            "\t\t<div id=\"tracking\" style=\"position: absolute;\">%s</div>\n" +
            "</body>\n" +
            "</html>";


    /**
     * One slot: the tracking URL, loaded as a 1x1 image with empty alt text.
     */
    public static final String TRACKING_TEMPLATE = "<img src=\"%s\" width=\"1\" height=\"1\" alt=\"\"></img>";
}
