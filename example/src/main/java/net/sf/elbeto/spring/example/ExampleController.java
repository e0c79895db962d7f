package net.sf.elbeto.spring.example;

import net.sf.elbeto.DataObject;
import net.sf.elbeto.spring.mvc.HasDataType;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Each handler returns the parameter it was given, written as the Accept header asks.
 */
@Controller
public class ExampleController {

    /**
     * The type comes from the sido:type request parameter, or from a sido/json or sido/xml body.
     */
    @RequestMapping("/object")
    @ResponseBody
    public DataObject object(final DataObject object) {
        return object;
    }

    @RequestMapping("/person")
    @ResponseBody
    public DataObject person(@HasDataType(value = "example.Person", init = true, validate = true) final DataObject person) {
        return person;
    }

    @RequestMapping("/pojo")
    @ResponseBody
    public Person pojo(final Person person) {
        return person;
    }

    @RequestMapping(value = "/body", method = RequestMethod.POST)
    @ResponseBody
    public DataObject body(@RequestBody final DataObject body) {
        return body;
    }
}
